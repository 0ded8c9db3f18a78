/*
 * Checks a method's generic types for type variables that were never bound to concrete types. It
 * collects one exception per occurrence into a caller-supplied list instead of throwing.
 */
package unnamed;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.List;

public class MethodTypeValidator {
    public final Method method;

    // Walks the type recursively and records an error for every type variable left unresolved.
    public final void collectTypeErrors(Type type, List<Throwable> list) {
        if (type instanceof TypeVariable) {
            list.add(new Exception(StringBuilderFactory.create("Method ").append(method.getName())
                    .append("() contains unresolved type variable ").append(type).toString()));
        } else if (type instanceof ParameterizedType) {
            // Each type argument is checked on its own, so Map<K, V> adds two errors, one for K
            // and one for V.
            for (Type argument : ((ParameterizedType) type).getActualTypeArguments()) {
                collectTypeErrors(argument, list);
            }
        } else if (type instanceof WildcardType) {
            WildcardType wildcardType = (WildcardType) type;
            // Both bounds are walked. For "? extends T" the upper bound T is reported, while a
            // plain "?" has only the bound Object, a Class that adds nothing.
            for (Type upperBound : wildcardType.getUpperBounds()) {
                collectTypeErrors(upperBound, list);
            }
            for (Type lowerBound : wildcardType.getLowerBounds()) {
                collectTypeErrors(lowerBound, list);
            }
        } else if (type instanceof GenericArrayType) {
            // For T[] the component T is reported. Plain Class types match no branch and add no
            // error.
            collectTypeErrors(((GenericArrayType) type).getGenericComponentType(), list);
        }
    }

    public MethodTypeValidator(Method method) {
        this.method = method;
    }
}
