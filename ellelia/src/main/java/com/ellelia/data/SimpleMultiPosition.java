/*
 * Advances several data-source positions together and reports false once any of them has run out.
 */
package com.ellelia.data;

public class SimpleMultiPosition extends MultiPosition {

	public SimpleMultiPosition(DataSourcePosition[] positions) {
		super(positions);
	}

	protected boolean doAdvance(int advanceCount) throws DataSourceException {
		boolean dsExhausted = false;
		for (int i = 0; i < positions.length && !dsExhausted; i++) {
			// The first exhausted position is reset and ends the loop, leaving later positions
			// unmoved.
			if (positions[i].isLastPosition()) {
				dsExhausted = true;
				positions[i].reset();
			} else {
				if (!positions[i].advance(advanceCount)) {
					Logger.getLogger().error("Unexpected failure to advance DS position");
					positions[i].reset();
				}
			}
		}

		return ! dsExhausted;
	}
}
