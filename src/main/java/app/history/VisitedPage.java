package app.history;

/** A page the browser showed: its title and address. */
public class VisitedPage {
    public String title;
    public String link;
}
