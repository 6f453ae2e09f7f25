/*
 * Carries one string of the user's submitted answers.
 */
package com.cymedex.smartaquariumpro.user.m;

public class AnswerCommitBean {
    public String userCommitStr;
}
