/*
 * Holds a char array alongside the name inherited from NamedValue.
 */
package unnamed;

public class NamedCharArray extends NamedValue{

    public char[] chars;
    public NamedCharArray(String name, char[] chars){
        this.name = name;
        this.chars = chars;
    }
}
