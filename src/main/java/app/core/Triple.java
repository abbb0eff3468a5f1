/*
 * Holds three mutable values of any types, with value-style equality, hashing and text form.
 */
package app.core;

public class Triple<A, B, C>
{
    public A first;
    public B second;
    public C third;

    public Triple(A first, B second, C third)
    {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    public static <A, B, C> Triple<A, B, C> of(A a, B b, C c)
    {
        return new Triple<>(a, b, c);
    }

    /**
     * A null field on this side counts as equal to anything, while a non-null one needs equals to
     * agree with the other's field.
     */
    public boolean equals(Object o)
    {
        if(!(o instanceof Triple)) return false;
        Triple other = (Triple) o;
        if((this.first != other.first) && (this.first != null) && !this.first.equals(other.first)) return false;
        if((this.second != other.second) && (this.second != null) && !this.second.equals(other.second)) return false;
        return (this.third == other.third) || (this.third == null) || this.third.equals(other.third);
    }

    /**
     * Shifts first right and third left before the xor, so equal values in different slots do not
     * simply cancel; null fields count as 0.
     */
    public int hashCode()
    {
        int i = 0;
        if(this.first != null) i = this.first.hashCode();
        int j = 0;
        if(this.second != null) j = this.second.hashCode();
        int k = 0;
        if(this.third != null) k = this.third.hashCode();
        return (i >> 1) ^ j ^ (k << 1);
    }

    public String toString()
    {
        return "(" + this.first + ", " + this.second + "," + this.third + " )";
    }
}
