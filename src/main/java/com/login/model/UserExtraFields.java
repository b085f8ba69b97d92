package com.login.model;

/**
 * Extra fields of the user, kept as JSON under the roll-number key.
 */
public class UserExtraFields {
}
