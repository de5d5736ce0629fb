/*
 * Maps HttpMethod ordinals to switch case numbers: POST is 1, PUT is 2 and every other method is
 * 0.
 */
package app.net;

/**
 * 请求方法枚举到 switch 分支序号的映射
 */
public final class RequestMethodMap {
    public static final int[] METHOD_SWITCH_MAP = new int[ApiClient.HttpMethod.values().length];

    static {
        METHOD_SWITCH_MAP[ApiClient.HttpMethod.POST.ordinal()] = 1;
        METHOD_SWITCH_MAP[ApiClient.HttpMethod.PUT.ordinal()] = 2;
    }
}
