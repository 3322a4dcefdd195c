package quavitia.mobilehulk.gamestate;

/**
 * One wrapped line of briefing text. widht is kept equal to the pixel width of text after every
 * change.
 */
class Line {

    String text;
    int widht;

    Line(String text) {
        this.text = text;
        this.widht = Briefing.FONT.stringWidth(text);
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
        widht = Briefing.FONT.stringWidth(text);
    }

}
