package cn.leapad.valririo.sync.entity;

/**
 * Another store of the same account, as the store list returns it.
 */
public class SyncUser {
}
