package cn.mellator.app.basic.util;

/**
 * T is chosen per call, so one provider can return values of any type that the supplied e yields.
 */
public interface CachedValueProvider {
    <T> T resolve(@f6.l_2 String s, @f6.l_2 TimeSpan d, @f6.l_2 g3.a_2<? extends T> e);
}
