/*
 * Holds a player's private score, with no accessors or other members.
 */
package zendevex.tictactoe.model;

public class Spieler {

    private int punktestand;

}
