import java.util.Vector;

/** Holds a list of items */
public final class ItemList {
    /** All items that belong to the list */
    Vector items = new Vector(12);
}
