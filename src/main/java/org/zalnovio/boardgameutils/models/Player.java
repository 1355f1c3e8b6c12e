/*
 * Holds a user's profile and match record, saved to and read from Firestore, and updates an Elo
 * rating after each match.
 */
package org.zalnovio.boardgameutils.models;

public class Player {

    public String id;
    public String name;
    public String avatarURL;
    public double rating;
    public int wins;
    public int losts;

    public Player() {
        // Default constructor required for Firestore deserialization
    }

    public Player(String id, String name, String avatarURL, double rating, int wins, int losts) {
        this.id = id;
        this.name = name;
        this.avatarURL = avatarURL;
        this.rating = rating;
        this.wins = wins;
        this.losts = losts;
    }

    public Player(String id, String name, String avatarURL) {
        this(id, name, avatarURL, 1400.0, 0, 0);
    }

    /**
     * result is 1 for a win and -1 for a loss; any other value counts as a draw with score 0.5.
     */
    public void updateStat(int result, Player opponent){
        double score = 0.5;
        if (result == 1) {
            wins += 1;
            score = 1.0;
        } else if (result == -1) {
            losts += 1;
            score = 0;
        }
        // Elo expected score. Equal ratings give 0.5, so a win adds 16 × 0.5 = 8 points, while a
        // 400-point deficit gives about 0.09.
        double expected = 1 / (1 + Math.pow(10,(opponent.rating - rating) / 400));
        int k = 16;
        rating = rating + k * (score - expected);
    }
}
