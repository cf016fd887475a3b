/*
 * Turns a parsed question map into quiz questions. It reads the list under TriviaQuiz and builds
 * one question per entry, with a localized description, localized choices and the index of the
 * correct choice. An entry that throws while being read is skipped, so the result can be shorter
 * than the source list.
 */
package com.torreza.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizQuestion {
    public String description;

    public List<String> choices = new ArrayList<>();

    public int correctChoice;

    private QuizQuestion() {
    }

    static List<QuizQuestion> parseQuestions(Map<String, ?> map) {
        List<Map> originList = QuestionAssetLoader.getList(map, "TriviaQuiz");
        if (originList == null) {
            // A missing list gives an empty result rather than null.
            return new ArrayList<>();
        }

        List<QuizQuestion> questions = new ArrayList<>(originList.size());

        for (Map<String, ?> source : originList) {
            try {
                QuizQuestion question = new QuizQuestion();
                question.description = QuestionAssetLoader.getLocalizedString(source, "Description");

                for (Map choice : QuestionAssetLoader.getList(source, "Choices")) {
                    question.choices.add(QuestionAssetLoader.pickLocalized(choice));
                }

                // Defaults to 0 when the key is absent; values above 3 are capped below, so 5
                // becomes 3.
                question.correctChoice = QuestionAssetLoader.getInt(source, 0, "CorrectChoice");
                if (question.correctChoice > 3) {
                    question.correctChoice = 3;
                }
                questions.add(question);
            } catch (Exception ignored) {
            }
        }

        return questions;
    }
}
