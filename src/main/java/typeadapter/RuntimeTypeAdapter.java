/*
 * Writes a value with the adapter for its runtime class whenever the declared type is a plain
 * class or a type variable, while reads always use the delegate for the declared type. When the
 * runtime adapter is reflective but the delegate's innermost adapter is not, the delegate is used
 * instead, so a custom declared-type adapter wins over generic reflection.
 */
package typeadapter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

import json.Gson;
import json.TypeAdapter;
import reflect.TypeToken;
import stream.JsonReader;
import stream.JsonWriter;

/**
 * 运行时类型转换Adapter
 */
final class RuntimeTypeAdapter<T> extends TypeAdapter<T> {

    private final Gson gson;
    private final TypeAdapter<T> delegate;  // 默认的Adapter，根据静态声明类型获取
    private final Type type;

    RuntimeTypeAdapter(Gson context, TypeAdapter<T> skippedDelegate, Type type) {
        this.gson = context;
        this.delegate = skippedDelegate;
        this.type = type;
    }

    private static Type resolveType(Type context, Object toResolve) {
        // For example, declared Object with an Integer value resolves to Integer.class.
        // Parameterized declared types, and null values, keep the declared type.
        return (context instanceof Class || context instanceof TypeVariable) && toResolve != null ? toResolve.getClass() : context;
    }

    // 沿委托链找到最内层的Adapter，判断是否为反射Adapter
    private static boolean isReflective(TypeAdapter<?> typeAdapter) {
        TypeAdapter<?> localType;
        // Follows getDelegate down the chain, stopping when an adapter names itself as its own
        // delegate.
        for(; typeAdapter instanceof DelegatingAdapter; typeAdapter = localType) {
            localType = ((DelegatingAdapter)typeAdapter).getDelegate();
            if (localType == typeAdapter) {
                break;
            }
        }
        return typeAdapter instanceof ReflectionFactory.ReflectiveAdapter;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return this.delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = this.delegate;
        Type runtimeType = resolveType(this.type, value);  // value运行时类型
        if (runtimeType != this.type) {  // type为静态声明类型
            chosen = this.gson.getAdapter(TypeToken.get(runtimeType));
            // Falls back to the delegate when the runtime adapter is only reflective but the
            // delegate chain ends in a custom adapter.
            if (chosen instanceof ReflectionFactory.ReflectiveAdapter && !isReflective(this.delegate)) {
                chosen = this.delegate;  // 回退到默认的Adapter
            }
        }
        chosen.write(out,value);
    }
}
