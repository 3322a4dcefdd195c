package quavitia.mobilehulk.gamestate;

/**
 * One wrapped line of briefing text. width is kept equal to the pixel width of text after every
 * change.
 */
class Line {

    String text;
    int width;

    Line(String text) {
        this.text = text;
        this.width = Briefing.FONT.stringWidth(text);
    }

    /**
     * The test includes the joining space, matching the string that add() builds.
     */
    boolean canAdd(String word) {
        if (Briefing.FONT.stringWidth(text + " " + word) > Briefing.MAX_TEXT_WIDTH) {
            return false;
        } else {
            return true;
        }
    }

    void add(String word) {
        text = text + " " + word;
        width = Briefing.FONT.stringWidth(text);
    }

}
