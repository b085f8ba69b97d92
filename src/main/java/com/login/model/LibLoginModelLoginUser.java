/*
 * The user record that the login server returns from login-signup and update-profile, filled by
 * Gson from field names. LoginNetworkManager accepts an answer as a user only when uuid is
 * non-empty. requestUpdateProfile sends name, email, phone, dob, gender and the class, state, city
 * and board ids from it.
 */
package com.login.model;

/**
 * The signed-in user as the login server sends and receives it.
 */
public class LibLoginModelLoginUser {
    private int leaderboardId;
    private String uuid;
    private ServerUIds serverUIds;
    private String name;
    private String email;
    /**
     * A long, so a missing number is 0; requestUpdateProfile sends an empty string for any phone
     * of 0 or less.
     */
    private long phone;
    /**
     * Boxed, unlike the other numbers, so an absent value stays null instead of 0; unboxing it
     * without a null check would throw.
     */
    private Integer phoneVerified;
    private String dob;
    /**
     * Sent as decimal text, so an unset gender goes to the server as "0".
     */
    private int gender;
    private String photoUrl;
    private String providerId;
    private String studentRollNumber;
    /**
     * These ids are sent as text too; an unset id is "0".
     */
    private int classId;
    private int stateId;
    private int cityId;
    private int boardId;

    public int getLeaderboardId() {
        return leaderboardId;
    }

    public void setLeaderboardId(int leaderboardId) {
        this.leaderboardId = leaderboardId;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public ServerUIds getServerUIds() {
        return serverUIds;
    }

    public void setServerUIds(ServerUIds serverUIds) {
        this.serverUIds = serverUIds;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getPhone() {
        return phone;
    }

    public void setPhone(long phone) {
        this.phone = phone;
    }

    public Integer getPhoneVerified() {
        return phoneVerified;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getStudentRollNumber() {
        return studentRollNumber;
    }

    public int getClassId() {
        return classId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public int getBoardId() {
        return boardId;
    }

    public void setBoardId(int boardId) {
        this.boardId = boardId;
    }
}
