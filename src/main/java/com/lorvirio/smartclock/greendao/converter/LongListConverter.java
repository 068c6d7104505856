package com.lorvirio.smartclock.greendao.converter;

import org.greenrobot.greendao.converter.PropertyConverter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a list of longs as one TEXT value, the numbers joined by commas. An empty list is stored
 * as "" and read back as an empty list.
 */
public class LongListConverter implements PropertyConverter<List<Long>, String> {

    @Override
    public List<Long> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        if (databaseValue.isEmpty()) {
            return list;
        }
        for (String value : databaseValue.split(",")) {
            list.add(Long.parseLong(value));
        }
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<Long> entityProperty) {
        if (entityProperty == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < entityProperty.size(); i++) {
            if (i > 0) {
                builder.append(',');
            }
            builder.append(entityProperty.get(i));
        }
        return builder.toString();
    }
}
