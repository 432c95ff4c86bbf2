/*
 * Gson adapter for the long time fields of ReportDataParam. It writes 0 or null as JSON null and
 * any other value as a quoted string, so 1500 becomes "1500". Reading uses nextLong, which accepts
 * either a number or a numeric string.
 */
package com.rensarix.datareport.model;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import com.google.gson.TypeAdapter;

public class LongDefaultJsonAdapter extends TypeAdapter<Long> {

    @Override
    public Long read(JsonReader in) throws IOException {
        return in.nextLong();
    }

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        if (value == null || value == 0) {
            out.nullValue();
        } else {
            out.value(value + "");
        }
    }
}
