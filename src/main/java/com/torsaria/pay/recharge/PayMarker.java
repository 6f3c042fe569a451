/*
 * Declares an interface with no members, so implementing it requires no methods.
 */
package com.torsaria.pay.recharge;

public interface PayMarker { 

}
