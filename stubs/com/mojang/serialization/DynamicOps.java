// Stand-in for DataFixerUpper's DynamicOps: builds and reads one serialized form (JSON, NBT).
package com.mojang.serialization;

import java.util.List;
import java.util.Map;

public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createBoolean(boolean value);

    T createNumeric(Number value);

    default T createByte(byte value) { return createNumeric(value); }

    default T createShort(short value) { return createNumeric(value); }

    default T createInt(int value) { return createNumeric(value); }

    default T createLong(long value) { return createNumeric(value); }

    default T createFloat(float value) { return createNumeric(value); }

    default T createDouble(double value) { return createNumeric(value); }

    T createList(List<T> values);

    T createMap(Map<String, T> values);

    DataResult<String> getStringValue(T input);

    DataResult<Number> getNumberValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<List<T>> getList(T input);

    DataResult<Map<String, T>> getMap(T input);

    default <U> U convertTo(DynamicOps<U> target, T input) {
        if (input == null || input.equals(empty())) return target.empty();
        DataResult<Map<String, T>> map = getMap(input);
        if (map.isSuccess()) {
            Map<String, U> out = new java.util.LinkedHashMap<>();
            map.getOrThrow().forEach((k, v) -> out.put(k, convertTo(target, v)));
            return target.createMap(out);
        }
        DataResult<List<T>> list = getList(input);
        if (list.isSuccess()) {
            return target.createList(list.getOrThrow().stream().map(v -> convertTo(target, v)).toList());
        }
        DataResult<Number> number = getNumberValue(input);
        // Under JsonOps a boolean passes this test, because its getNumberValue gives 1 or 0, so
        // true converts to the number 1, where DataFixerUpper's JsonOps.convertTo keeps it a
        // boolean.
        if (number.isSuccess() && !getStringValue(input).isSuccess()) return target.createNumeric(number.getOrThrow());
        DataResult<Boolean> bool = getBooleanValue(input);
        if (bool.isSuccess() && !getStringValue(input).isSuccess()) return target.createBoolean(bool.getOrThrow());
        return target.createString(getStringValue(input).result().orElse(""));
    }
}
