/*
 * Survey reply parsed by SurveyP, where code 200 means success and data gives the topic id sent
 * back on commit plus the questions with their answers. SurveyP treats Question.type 0 as single
 * choice and any other value as multiple, and toggles Answer.isSelect on clicks.
 */
package com.cymedex.smartaquariumpro.user.m;

import java.util.List;

public class SurveyBean {
    public int code;
    public String success;
    public Data data;
    public String message;

    public class Data{
        public int flag;
        public String topicId;//调查问题的id
        public String topicName;//标题
        public List<Question> questions;//问题
    }

    public class Question{
        public String questionId;
        public String topicId;
        public int answer;
        public String introduction;
        public String title;
        public int type;
        public List<Answer> answers;
    }

    public class Answer{
        public String answerId;//答案id
        public String title;//答案内容
        public String questionId;
        public boolean isSelect;//是否被选中
    }


}
