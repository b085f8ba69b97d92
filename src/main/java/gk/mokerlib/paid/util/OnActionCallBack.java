package gk.mokerlib.paid.util;

/**
 * Told how a step of the paid module's opening flow (language, exam selection) ended.
 */
public interface OnActionCallBack {
    void onSuccess();

    void onFailure(Exception e);
}
