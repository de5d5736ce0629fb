package app.net;

/**
 * 请求方法枚举到 switch 分支序号的映射
 */
public final class RequestMethodMap {
    /**
     * Methods that are not listed map to 0, Java's default for int arrays.
     */
    public static final int[] METHOD_SWITCH_MAP = new int[HttpRequest.Method.values().length];

    static {
        METHOD_SWITCH_MAP[HttpRequest.Method.POST.ordinal()] = 1;
        METHOD_SWITCH_MAP[HttpRequest.Method.PUT.ordinal()] = 2;
    }
}
