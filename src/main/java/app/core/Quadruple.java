/*
 * Holds four independently typed, public and mutable values, with value-based equality, hashing
 * and a readable toString.
 */
package app.core;

/**
 * 包装容器
 * @param <A> 类型
 * @param <B> 类型
 * @param <C> 类型
 * @param <D> 类型
 */
public class Quadruple<A, B, C, D> {
    public A first;
    public B second;
    public C third;
    public D fourth;

    public Quadruple(A first, B second, C three, D fouth) {
        this.first = first;
        this.second = second;
        this.third = three;
        this.fourth = fouth;
    }

    /**
     * Passes its four arguments, in order, to the constructor as first through fourth.
     */
    public static <A, B, C, D> Quadruple<A, B, C, D> of(A second, B three, C four, D five) {
        return new Quadruple<>(second, three, four, five);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // Quadruple with the same values.
        if (o == null || getClass() != o.getClass())
            return false;

        Quadruple<?, ?, ?, ?> quadruple = (Quadruple<?, ?, ?, ?>) o;

        if (first != null ? !first.equals(quadruple.first) : quadruple.first != null)
            return false;
        if (second != null ? !second.equals(quadruple.second) : quadruple.second != null)
            return false;
        if (third != null ? !third.equals(quadruple.third) : quadruple.third != null)
            return false;
        return fourth != null ? fourth.equals(quadruple.fourth) : quadruple.fourth == null;
    }

    @Override
    public int hashCode() {
        // A null field counts as 0 and each step multiplies by 31. With all fields null the hash
        // is 0; with only first set to "a" it is 97 * 31^3 = 2889727.
        int result = first != null ? first.hashCode() : 0;
        result = 31 * result + (second != null ? second.hashCode() : 0);
        result = 31 * result + (third != null ? third.hashCode() : 0);
        result = 31 * result + (fourth != null ? fourth.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Quadruple{" +
                "first=" + first +
                ", second=" + second +
                ", third=" + third +
                ", fourth=" + fourth +
                '}';
    }
}
