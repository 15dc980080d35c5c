/*
 * Holds the JSON field names and fixed strings shared by the validators in this package. Matching
 * against them is exact and case-sensitive.
 */
package com.amazonaws.awl.validator;

class Constants {

    static final String BRANCHES_FIELD = "Branches";
    static final String CATCH_FIELD = "Catch";
    static final String CHOICES_FIELD = "Choices";
    static final String DEFAULT_FIELD = "Default";
    static final String END_FIELD = "End";
    static final String ERROR_EQUALS_FIELD = "ErrorEquals";
    static final String FOREACH_FIELD = "ForEach";
    static final String INPUT_PATH_FIELD = "InputPath";
    static final String NEXT_FIELD = "Next";
    static final String OUTPUT_PATH_FIELD = "OutputPath";
    /**
     * DuplicateStateNameValidator compares PARALLEL_FIELD and MAP_FIELD with a state's Type value,
     * not with a field name.
     */
    static final String PARALLEL_FIELD = "Parallel";
    static final String MAP_FIELD = "Map";
    static final String ITEMS_PATH_FIELD = "ItemsPath";
    /**
     * DuplicateStateNameValidator treats Iterator and ItemProcessor alike, as the subworkflow of a
     * Map state.
     */
    static final String ITERATOR_FIELD = "Iterator";
    static final String ITEM_PROCESSOR_FIELD = "ItemProcessor";
    static final String RESOURCE_FIELD = "Resource";
    static final String RESULT_PATH_FIELD = "ResultPath";
    static final String RETRY_FIELD = "Retry";
    static final String SECONDS_PATH = "SecondsPath";
    static final String STARTAT_FIELD = "StartAt";
    static final String TIMESTAMP_PATH = "TimestampPath";
    static final String TYPE_FIELD = "Type";

    static final String STATE_MACHINE = "State Machine";
    static final String RETRIER = "Retrier";
    static final String CATCHER = "Catcher";
    static final String CHOICE = "Choice";
    static final String BRANCH = "Branch";

    static final String AND_FIELD = "And";
    static final String OR_FIELD = "Or";
    static final String NOT_FIELD = "Not";
    static final String VARIABLE_FIELD = "Variable";

    /**
     * Also forms the "/States" prefix of problem locations built by DuplicateStateNameValidator.
     */
    static final String STATES_FIELD = "States";

    /**
     * ALL_ERRORS holds the string "States.ALL", an error name rather than a JSON key.
     */
    static final String ALL_ERRORS = "States.ALL";

    /**
     * DuplicateStateNameValidator reports state names longer than this as INVALID_STATE_NAME; a
     * name of exactly 80 characters passes.
     */
    static final int MAX_STATE_NAME_LENGTH = 80;
}
