/*
 * One step of a parsed reference path, either an object field name or an array index, marked by a
 * private enum. The constructors are package-private, so only code in this package can create
 * steps. equals compares the kind first and then the matching name or index.
 */
package com.amazonaws.asl.json;

public class PathStep
{
    private static enum StepType
    {
        OBJECT_FIELD,
        ARRAY_INDEX
    };

    private final StepType type;
    private final int index;
    private final String name;

    PathStep(String fieldName)
    {
        this.type = StepType.OBJECT_FIELD;
        this.name = fieldName;
        // Field steps carry -1 as their index and index steps a null name, so callers should check
        // isArrayIndex or isFieldName before reading either.
        this.index = -1;
    }

    PathStep(int i)
    {
        this.type = StepType.ARRAY_INDEX;
        this.name = null;
        this.index = i;
    }

    public String toString()
    {
        if (type == StepType.ARRAY_INDEX)
        {
            return "[" + index + "]";
        }
        else
        {
            return '"' + name + '"';
        }
    }

    public boolean isArrayIndex()
    {
        return type == StepType.ARRAY_INDEX;
    }

    public boolean isFieldName()
    {
        return type == StepType.OBJECT_FIELD;
    }

    public String name()
    {
        return name;
    }

    public int index()
    {
        return index;
    }

    public boolean equals(Object otherObj)
    {
        if (!(otherObj instanceof PathStep))
        {
            return false;
        }

        PathStep otherStep = (PathStep) otherObj;

        switch (type)
        {
            case OBJECT_FIELD:
                return (otherStep.type == StepType.OBJECT_FIELD) &&
                        (otherStep.name().equals(name));
            case ARRAY_INDEX:
                return (otherStep.type == StepType.ARRAY_INDEX) &&
                        (otherStep.index == index);
            default:
                return false;
        }
    }

}
