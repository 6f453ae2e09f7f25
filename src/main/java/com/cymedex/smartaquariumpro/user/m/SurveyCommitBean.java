/*
 * One question's reply: its id and the chosen answer ids. SurveyP serializes a list of these with
 * Gson into one request parameter.
 */
package com.cymedex.smartaquariumpro.user.m;

import java.util.List;

public class SurveyCommitBean {
    public String questionId;
    public List<String> answerIds;

    @Override
    public String toString() {
        return "SurveyCommitBean{" +
                "questionId='" + questionId + '\'' +
                ", answerIds=" + answerIds +
                '}';
    }
}
