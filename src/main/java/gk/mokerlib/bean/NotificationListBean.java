/*
 * A mutable holder with a getter and setter for each field. date and data stay as text, so whoever
 * reads the extras must parse them from data. isClicked starts false until set.
 */
package gk.mokerlib.bean;

/** A stored notification: data holds the JSON of its extras. */
public class NotificationListBean {
    /**
     * id, notificationId and notificationUuid are three separate fields, each set on its own; none
     * is derived from another here.
     */
    private int id;
    private String title;
    private String date;
    private String data;
    private int notificationId;
    private String notificationUuid;
    private boolean isClicked;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
    public String getData() { return data; }
    public void setData(String data) { this.data = data; }
    public int getNotificationId() { return notificationId; }
    public void setNotificationId(int notificationId) { this.notificationId = notificationId; }
    public String getNotificationUuid() { return notificationUuid; }
    public void setNotificationUuid(String notificationUuid) { this.notificationUuid = notificationUuid; }
    public boolean isClicked() { return isClicked; }
    public void setClicked(boolean clicked) { isClicked = clicked; }
}
