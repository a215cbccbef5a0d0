package com.zaltatro.dto.sing.match;

/**
 * A judge's relation to one player (JudgesRelationsList's rows): the judges' page marks each pk
 * side with it.
 */
public class JudgesRelations {
    private int playerId;
    private int relation;

    public int getPlayerId() {
        return playerId;
    }

    public void setPlayerId(int playerId) {
        this.playerId = playerId;
    }

    public int getRelation() {
        return relation;
    }

    public void setRelation(int relation) {
        this.relation = relation;
    }
}
