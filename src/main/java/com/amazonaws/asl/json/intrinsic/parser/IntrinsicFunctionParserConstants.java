package com.amazonaws.asl.json.intrinsic.parser;

/** Token literal values and constants. */
public interface IntrinsicFunctionParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int WS = 1;
  /** RegularExpression Id. */
  int NL = 2;
  /** RegularExpression Id. */
  int K_TRUE = 3;
  /** RegularExpression Id. */
  int K_FALSE = 4;
  /** RegularExpression Id. */
  int K_NULL = 5;
  /** RegularExpression Id. */
  int O_LPARAN = 6;
  /** RegularExpression Id. */
  int O_RPARAN = 7;
  /** RegularExpression Id. */
  int O_OPENBRACKET = 8;
  /** RegularExpression Id. */
  int O_CLOSEBRACKET = 9;
  /** RegularExpression Id. */
  int O_DOT = 10;
  /** RegularExpression Id. */
  int O_PLUS = 11;
  /** RegularExpression Id. */
  int O_MINUS = 12;
  /** RegularExpression Id. */
  int O_AT = 13;
  /** RegularExpression Id. */
  int O_WILDCARD = 14;
  /** RegularExpression Id. */
  int DIGIT = 15;
  /** RegularExpression Id. */
  int EXP = 16;
  /** RegularExpression Id. */
  int NUMBER = 17;
  /** RegularExpression Id. */
  int INTEGER = 18;
  /** RegularExpression Id. */
  int FRACTIONAL_DIGITS = 19;
  /** RegularExpression Id. */
  int EXPONENT = 20;
  /** RegularExpression Id. */
  int DIGITS = 21;
  /** RegularExpression Id. */
  int SINGLE_QUOTED_STRING = 22;
  /** RegularExpression Id. */
  int LETTER = 23;
  /** RegularExpression Id. */
  int IDENTIFIER = 24;
  /** RegularExpression Id. */
  int JSON_PATH = 25;
  /** RegularExpression Id. */
  int CONTEXT_OBJECT = 26;
  /** RegularExpression Id. */
  int COMMA = 27;
  /** RegularExpression Id. */
  int PREFIX = 28;
  /** RegularExpression Id. */
  int FUNCTION = 29;

  /** Lexical state. */
  int DEFAULT = 0;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "<WS>",
    "<NL>",
    "\"true\"",
    "\"false\"",
    "\"null\"",
    "\"(\"",
    "\")\"",
    "\"[\"",
    "\"]\"",
    "\".\"",
    "\"+\"",
    "\"-\"",
    "\"@\"",
    "\"*\"",
    "<DIGIT>",
    "<EXP>",
    "<NUMBER>",
    "<INTEGER>",
    "<FRACTIONAL_DIGITS>",
    "<EXPONENT>",
    "<DIGITS>",
    "<SINGLE_QUOTED_STRING>",
    "<LETTER>",
    "<IDENTIFIER>",
    "<JSON_PATH>",
    "<CONTEXT_OBJECT>",
    "\",\"",
    "<PREFIX>",
    "<FUNCTION>",
  };

}
