/*
 * Empty event class with no state or behaviour of its own.
 */
package app.web.event.model;

public class ReplyEvent {
}
