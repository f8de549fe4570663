/*
 * Declares no methods, so implementing it only adds a type.
 */
package hll.kxyfyh.game.tafang.battle;

public interface Marker {
}
