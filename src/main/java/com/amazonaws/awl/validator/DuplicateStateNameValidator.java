package com.amazonaws.awl.validator;

import static com.amazonaws.awl.validator.Constants.*;

import com.amazonaws.services.stepfunctions.model.StateMachineType;
import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * This class walks the definition token by token rather than through a parsed tree. Otherwise only
 * one value per repeated key would survive, and duplicates could not be seen.
 */
class DuplicateStateNameValidator implements Validator {

  private final static String STATES_LOCATION = "/" + STATES_FIELD;

  private final static JsonFactory factory = new JsonFactory();

  @Override
  public List<Problem> validate(final String definition) {
    return validate(definition, StateMachineType.STANDARD);
  }

  @Override
  public List<Problem> validate(final String definition, StateMachineType stateMachineType) {
    List<Problem> problems = new ArrayList<>();
    // A malformed definition stops the scan. Problems found before the error are still returned.
    try {
      JsonParser parser = factory.createParser(definition);
      if (parser.nextToken() != JsonToken.START_OBJECT) {
        // This means the definition is totally broken
        return problems;
      }
      String initialLocation = "";  // default scanning location
      // At the root, locations start at "/States/...". Inside branches they carry the branch path
      // as a prefix.
      scanForStatesField(parser, initialLocation, problems);
    } catch (IOException ioe) {
      // This means the definition is totally broken
      return problems;
    }
    return problems;
  }

  /* Scan an object to find "States" field */
  private void scanForStatesField(final JsonParser parser, final String location,
                                  final List<Problem> problems) throws IOException {
    // The parser must be just past START_OBJECT. Each pass reads one field name and then consumes
    // its value, and the loop exits having consumed END_OBJECT.
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String name = parser.getText();
      if (STATES_FIELD.equals(name)) {
        JsonToken token = parser.nextToken();
        if (token == JsonToken.START_OBJECT) {
          scanForDuplicateStateNames(parser, location + STATES_LOCATION, problems);
        } else {
          // A States value that is not an object is skipped unchecked.
          bypassValue(parser, token);
        }
      } else {
        bypassValue(parser);
      }
    }
  }

  /* Scan a States object for duplicate State names */
  private void scanForDuplicateStateNames(final JsonParser parser, final String statesLocation,
                                          final List<Problem> problems) throws IOException {
    HashSet<String> encounteredStateNames = new HashSet<>();
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String stateName = parser.getText();
      String stateObjectLocation = statesLocation + "/" + stateName;
      // An over-long name is still recorded for the duplicate check below.
      if (stateName.length() > MAX_STATE_NAME_LENGTH) {
        problems.add(ProblemBuilder.build(ErrorCode.INVALID_STATE_NAME,
            stateObjectLocation,
            "Invalid State name: State '" + stateName + "' exceeds the " + MAX_STATE_NAME_LENGTH +
                "-character limit allowed by the service"));
      }
      if (encounteredStateNames.contains(stateName)) {
        String location;
        String prefix;
        // Top-level duplicates carry no pointer. Nested ones carry the state's pointer and a
        // differently capitalised prefix.
        if (STATES_LOCATION.equals(statesLocation)) {
          // Duplicates at the top level of the state machine - no location reference
          location = null;
          prefix = "Duplicate state name: ";
        }
        else {
          // Duplicates in a subworkflow
          location = stateObjectLocation;
          prefix = "Duplicate State name: ";
        }
        problems.add(ProblemBuilder.build(ErrorCode.DUPLICATE_STATE_NAME, location, prefix + stateName));
      }
      encounteredStateNames.add(stateName);
      switch (parser.nextToken()) {
        case START_ARRAY:
          bypassArray(parser);  // no possibility of a 'Branches' array or an 'Iterator' object field
          break;
        case START_OBJECT:
          // To validate Branches or Iterator, we have to have scanned the whole object because
          // field order in JSON objects is not guaranteed.  It might go:
          //
          //    "State": {
          //        "Branches": ...
          //        "Type": "Parallel"
          // or not have a Branches field at all, or both Branches and Iterator fields
          // are found, or the Branches field is preceded by fields that would require
          // an arbitrary number of tokens to be held in a stack.  So we first
          // collect all of the problems and then dump it if we encountered the wrong
          // field or the wrong type of state.
          scanForDuplicatesInObject(parser, stateObjectLocation, problems, true);
          break;
        // A scalar was fully consumed by nextToken, so there is nothing left to skip.
        default:
          // If the State value is not either an array or an object, something is wrong.
          // Just keep walking; the parser already walked past the state value
      }
    }
  }

  /* Scan any object for duplicate field names; scanSubworkflows makes us scan Branches and Iterator */
  private void scanForDuplicatesInObject(final JsonParser parser, final String objectLocation,
                                         final List<Problem> problems,
                                         final boolean scanSubworkflows) throws IOException {
    // Duplicate field names go straight to problems. Problems from subworkflows are kept only when
    // the finished object is a Parallel with Branches alone, or a Map with Iterator or
    // ItemProcessor alone.
    List<Problem> subworkflowProblems = new ArrayList<>();  // supports buffering and dumping Branches/Iterator problems
    HashSet<String> encounteredFieldNames = new HashSet<>();
    boolean hasBranches = false;
    boolean hasIterator = false;
    String type = null;
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      String fieldName = parser.getText();
      String fieldLocation = objectLocation + "/" + fieldName;

      // First report duplicate field names
      if (encounteredFieldNames.contains(fieldName)) {
        String prefix = "Duplicate field names: ";
        problems.add(ProblemBuilder.build(ErrorCode.DUPLICATE_FIELD_NAME, fieldLocation,
            prefix + fieldName));
      }
      encounteredFieldNames.add(fieldName);

      // Now recurse as necessary, looking specifically for 'Branches', 'Iterator' (or 'ItemProcessor'), and 'Type'
      if (TYPE_FIELD.equals(fieldName)) {
        // We have to actually scan a Type for its value because there isn't an invariant value order
        // within the State object.
        JsonToken token = parser.nextToken();
        // A non-string Type leaves type null, so any buffered subworkflow problems are discarded.
        if (token == JsonToken.VALUE_STRING) {
          type = parser.getText();
        } else {
          bypassValue(parser, token);
        }
      } else if (scanSubworkflows && BRANCHES_FIELD.equals(fieldName)) {
        hasBranches = true;
        scanBranches(parser, fieldLocation, subworkflowProblems);  // Collect problems into our hopper
      } else if (scanSubworkflows && (ITERATOR_FIELD.equals(fieldName) || ITEM_PROCESSOR_FIELD.equals(fieldName))) {
        hasIterator = true;
        scanIterator(parser, fieldLocation, subworkflowProblems);  // Collect problems into our hopper
      } else {
        bypassValue(parser);
      }
    }
    if ((hasBranches && !hasIterator && PARALLEL_FIELD.equals(type)) ||
        (hasIterator && !hasBranches && MAP_FIELD.equals(type))) {
      problems.addAll(subworkflowProblems);
    }
  }

  /* Scan a subworkflow Branches field for duplicate state names */
  private void scanBranches(final JsonParser parser, final String location,
                            final List<Problem> problems) throws IOException {
    JsonToken token = parser.nextToken();
    if (token != JsonToken.START_ARRAY) {
      bypassValue(parser, token);
      return;
    }
    // The index advances for non-object elements too, so it matches the array position. For
    // example, [1, {...}] puts the object at "/Branches[1]".
    int branchCount = 0;  // count of subworkflows in Branches field, to include in location
    while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
      if (token == JsonToken.START_OBJECT) {
        String objectLocation = location + "[" + branchCount + "]";
        scanForStatesField(parser, objectLocation, problems);
      } else {
        // Not an object; skip the element
        bypassValue(parser, token);
      }
      branchCount++;
    }
  }

  /* Scan a subworkflow Iterator field for duplicate state names */
  private void scanIterator(final JsonParser parser, final String location,
                            final List<Problem> problems) throws IOException {
    JsonToken token = parser.nextToken();
    if (token != JsonToken.START_OBJECT) {
      bypassValue(parser, token);
      return;
    }
    scanForStatesField(parser, location, problems);
  }

  // Skip the contents of an object or array whose start token has already been read
  private void bypassObject(final JsonParser parser) throws IOException {
    while (parser.nextToken() != JsonToken.END_OBJECT) {
      bypassValue(parser);
    }
  }

  /**
   * Array elements are values only, with no field names, so each token read here starts a value.
   */
  private void bypassArray(final JsonParser parser) throws IOException {
    JsonToken token;
    while ((token = parser.nextToken()) != JsonToken.END_ARRAY) {
      bypassValue(parser, token);
    }
  }

  private void bypassValue(final JsonParser parser) throws IOException {
    bypassValue(parser, parser.nextToken());
  }

  /**
   * Only containers need skipping. A scalar token is already its whole value.
   */
  private void bypassValue(final JsonParser parser, JsonToken nextToken) throws IOException {
    switch (nextToken) {
      case START_OBJECT:
        bypassObject(parser);
        break;
      case START_ARRAY:
        bypassArray(parser);
        break;
    }
  }
}
