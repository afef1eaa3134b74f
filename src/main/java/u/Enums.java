/*
 * Declares an empty public class with no fields or methods.
 */
package u;

public class Enums {
}
