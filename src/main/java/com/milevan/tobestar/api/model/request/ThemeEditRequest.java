/*
 * Carries new values for an existing theme, found by its ID: its name, a part count, and a
 * question and answer.
 */
package com.milevan.tobestar.api.model.request;

/**
 * 输入：编辑主题
 */
public class ThemeEditRequest {

    /**主题名*/
    private String themeName;
    /**主题ID*/
    private Integer themeId;
    /**段数*/
    private Integer partQuantity;
    /**答案*/
    private String partAnswer;
    /**问题*/
    private String partQuestion;

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public Integer getThemeId() {
        return themeId;
    }

    public void setThemeId(Integer themeId) {
        this.themeId = themeId;
    }

    /**
     * The part count is a boxed Integer, so it may be null; nothing here ties it to the question
     * or answer text.
     */
    public Integer getPartQuantity() {
        return partQuantity;
    }

    public void setPartQuantity(Integer partQuantity) {
        this.partQuantity = partQuantity;
    }

    /**
     * Answer and question are single Strings, not lists.
     */
    public String getPartAnswer() {
        return partAnswer;
    }

    public void setPartAnswer(String partAnswer) {
        this.partAnswer = partAnswer;
    }

    public String getPartQuestion() {
        return partQuestion;
    }

    public void setPartQuestion(String partQuestion) {
        this.partQuestion = partQuestion;
    }
}
