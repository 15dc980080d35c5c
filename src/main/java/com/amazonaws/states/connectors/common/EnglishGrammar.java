/*
 * Prefixes a word with "an" if it starts with a vowel, else with "a".
 */
package com.amazonaws.states.connectors.common;

public class EnglishGrammar {
    // "an OBJECT", "a STRING"
    public static String addArticle(String word) {
        return ("AEIOUaeiou".indexOf(word.charAt(0)) >= 0 ? "an " : "a ") + word;
    }
}
