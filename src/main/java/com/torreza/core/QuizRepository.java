/*
 * Process-wide holder for the quiz questions, created lazily through getInstance with
 * double-checked locking. loadQuestions parses outside the lock, then swaps the list contents and
 * the ready flag inside it. getQuestions hands out copies.
 */
package com.torreza.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class QuizRepository {

    /**
     * True only after a load that produced at least one question; a load whose parse yields
     * nothing sets it back to false.
     */
    private boolean ready = false;
    final private List<QuizQuestion> questions = new ArrayList<>();

    private QuizRepository() {
    }

    private static QuizRepository instance;

    public static QuizRepository getInstance() {
        if (instance == null) {
            synchronized (QuizRepository.class) {
                if (instance == null) {
                    instance = new QuizRepository();
                }
            }
        }

        return instance;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadQuestions(Map<String, ?> maps) {
        // A null or empty map leaves the current questions and the ready flag untouched.
        if (maps == null || maps.size() <= 0) {
            return;
        }

        // Parsing runs before the lock is taken, so readers are blocked only during the short
        // swap.
        List<QuizQuestion> loadedQuestions = QuizQuestion.parseQuestions(maps);

        synchronized (this) {
            questions.clear();
            questions.addAll(loadedQuestions);
            ready = questions.size() != 0;
            // Clears only the temporary list; addAll has already copied its entries into
            // questions.
            loadedQuestions.clear();
        }
    }

    /**
     * Returns a copy taken under the lock, so a reload that clears and refills the list in place
     * never shows half done to a reader.
     */
    public List<QuizQuestion> getQuestions() {
        synchronized (this) {
            return new ArrayList<>(questions);
        }
    }

}
