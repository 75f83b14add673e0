package app.hook;

import java.lang.reflect.Field;

/**
 * Android反射工具类
 *
 */
public final class ReflectionUtils {
    /**
     * 设置new值到字段，如果<code>oldV != newV</code>，则返回{@code true}
     *
     * @param o        待操作对象
     * @param f        待操作字段
     * @param oldValue 旧值
     * @param newValue 新值
     * @return 操作是否产生了变化
     * @throws IllegalAccessException 反射探测到的异常
     */
    public static boolean setFieldIfChanged(Object o, Field f, Object oldValue, Object newValue) throws IllegalAccessException {
        // Compares references, not equals(), so two distinct but equal objects still cause a
        // write. The old value comes from the caller, not the field.
        if (oldValue != newValue) {
            f.setAccessible(true);
            f.set(o, newValue);
            return true;
        }
        return false;
    }

    /**
     * 获得字段值
     *
     * @param o 待操作对象
     * @param f 待操作字段
     * @param <T> 字段值类型
     * @return 字段值
     * @throws IllegalAccessException 反射探测到的异常
     */
    @SuppressWarnings("unchecked")
    public static <T> T getFieldValue(Object o, Field f) throws IllegalAccessException {
        f.setAccessible(true);
        // The cast is unchecked; a wrong T fails with ClassCastException where the caller assigns
        // it.
        return (T) f.get(o);
    }
}
