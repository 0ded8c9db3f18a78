/*
 * Plain mutable holder for one string, null until assigned.
 */
package unnamed;

public class TextHolder {
    public String text;
}
