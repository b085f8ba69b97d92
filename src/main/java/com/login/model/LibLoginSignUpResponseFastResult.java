/*
 * The fast-result registration answer. LoginNetworkManager counts registration as done only when
 * appUser is present, then stores the whole answer.
 */
package com.login.model;

/**
 * The fast-result server's answer to registering the user.
 */
public class LibLoginSignUpResponseFastResult {
    private AppUser appUser;

    public AppUser getAppUser() {
        return appUser;
    }

    public static class AppUser {
        private String studentRollNumber;
        private String uid;

        public String getStudentRollNumber() {
            return studentRollNumber;
        }

        public String getUid() {
            return uid;
        }
    }
}
