/**
 * Placeholder class with no members, fields or behaviour of its own.
 */
public class EmptyStub {}
