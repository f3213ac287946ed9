package j$.util;

import j$.util.function.B;
import j$.util.function.Consumer;
import j$.util.function.q;
import j$.util.function.w;

/**
 * Element source that can be traversed one at a time, in bulk, or split into parts.
 */
public interface Spliterator<T>
{
    int characteristics();
    
    long estimateSize();
    
    void forEachRemaining(final Consumer<? super T> p0);
    
    java.util.Comparator<? super T> getComparator();
    
    long getExactSizeIfKnown();
    
    boolean hasCharacteristics(final int p0);
    
    boolean b(final Consumer<? super T> p0);
    
    Spliterator<T> trySplit();
    
    /**
     * Double specialization of d_2, taking q as its consumer and returning a from trySplit_3.
     */
    public interface a extends d_2<Double, q, a>
    {
        void forEachRemaining(final q p0);
        
        @Override
        void forEachRemaining(final Consumer<? super Double> p0);
        
        boolean tryAdvance(final q p0);
        
        @Override
        boolean b(final Consumer<? super Double> p0);
        
        a trySplit_3();
    }
    
    /**
     * Integer specialization of d_2, using w as its consumer.
     */
    public interface b extends d_2<Integer, w, b>
    {
        void forEachRemaining(final w p0);
        
        @Override
        void forEachRemaining(final Consumer<? super Integer> p0);
        
        boolean tryAdvance(final w p0);
        
        @Override
        boolean b(final Consumer<? super Integer> p0);
        
        b trySplit_2();
    }
    
    /**
     * Shared base for primitive variants: T is the boxed element, T_CONS the primitive consumer,
     * and T_SPLITR the variant's own type, returned by splits.
     */
    public interface d_2<T, T_CONS, T_SPLITR extends d_2<T, T_CONS, T_SPLITR>> extends Spliterator<T>
    {
        void forEachRemaining(final T_CONS p0);
        
        boolean tryAdvance(final T_CONS p0);
        
        T_SPLITR trySplit_2();
    }
    
    /**
     * Long specialization of d_2, using B as its consumer.
     */
    public interface c_2 extends d_2<Long, B, c_2>
    {
        void forEachRemaining(final B p0);
        
        @Override
        void forEachRemaining(final Consumer<? super Long> p0);
        
        boolean tryAdvance(final B p0);
        
        @Override
        boolean b(final Consumer<? super Long> p0);
        
        c_2 trySplit_2();
    }
}
