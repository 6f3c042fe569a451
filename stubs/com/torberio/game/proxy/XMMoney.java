/*
 * STAND-IN for the game-proxy host ("XM" framework), which loads this adapter and is not part of
 * this project. Only the members that the adapter calls, plain.
 */
package com.torberio.game.proxy;

import java.math.BigDecimal;

/** An amount of money, held in fen (RMB cents). */
public class XMMoney {

	private final BigDecimal fen;

	private XMMoney(BigDecimal fen) {
		this.fen = fen;
	}

	public static XMMoney createFromRMBFen(BigDecimal fen) {
		return new XMMoney(fen);
	}

	/** The amount in yuan: 600 fen is 6.00. */
	public BigDecimal valueOfRMBYuan() {
		return fen.movePointLeft(2);
	}
}
