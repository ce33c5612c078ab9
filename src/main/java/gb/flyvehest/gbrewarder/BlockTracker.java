/*
 * Bounded list of the newest entries: each add appends at the tail, then drops the oldest entries
 * from the head until the size fits the limit.
 */
package gb.flyvehest.gbrewarder;

import java.util.LinkedList;

public class BlockTracker<E> extends LinkedList<E> {
	private static final long serialVersionUID = 2528840488818633518L;
	private final int _maximumBlocksSaved;

	public BlockTracker(int maximumBlocksSaved) {
		super();
		_maximumBlocksSaved = maximumBlocksSaved;
	}

	@Override
	public boolean add(E o) {
		if (super.add(o)) {
			while (size() > _maximumBlocksSaved)
				remove();
			return true;
		}
		return false;
	}
}
