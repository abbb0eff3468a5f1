/*
 * Immutable pair of two values with null-aware equality and a hash code built from both parts, in
 * the usual 31-multiplier style.
 */
package app.core;

public final class PairValue<A, B> {
	
	public final A	first;
	
	public final B	second;
	
	public PairValue(A a, B b) {
		this.first = a;
		this.second = b;
	}
	
	public A getFirst() {
		return first;
	}
	
	public static <A, B> PairValue<A, B> of(A a, B b) {
		return new PairValue<A, B>(a, b);
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		// Compares exact runtime classes; since this class is final, only another PairValue can be
		// equal.
		if (getClass() != obj.getClass()) return false;
		PairValue<?, ?> other = (PairValue<?, ?>) obj;
		if (first == null) {
			if (other.first != null) return false;
		} else if (!first.equals(other.first)) return false;
		if (second == null) {
			if (other.second != null) return false;
		} else if (!second.equals(other.second)) return false;
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With both parts null, result goes 1 → 31*1+0 = 31 → 31*31+0 = 961.
		result = prime * result + ((first == null) ? 0 : first.hashCode());
		result = prime * result + ((second == null) ? 0 : second.hashCode());
		return result;
	}
}
