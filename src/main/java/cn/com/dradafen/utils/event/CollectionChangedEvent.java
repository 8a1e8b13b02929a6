package cn.com.dradafen.utils.event;

/**
 * Posted when a favourite was added or removed, so that favourite lists reload.
 */
public class CollectionChangedEvent {
}
