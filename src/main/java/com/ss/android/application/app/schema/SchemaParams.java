/*
 * Holds one parameter's name, value, type and source, each defaulting to empty.
 */
package com.ss.android.application.app.schema;

public class SchemaParams {
    public String name = "";
    public String value = "";
    public String type = "";
    public String source = "";
}
