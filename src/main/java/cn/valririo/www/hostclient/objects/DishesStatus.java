/*
 * The kitchen states a PendingOrderItem carries; every new item starts at Normal.
 */
package cn.valririo.www.hostclient.objects;

/**
 * How the kitchen is to make a dish: called up as usual, held back, hurried, or served.
 */
public enum DishesStatus {
    Normal, DelayedProduction, UrgentProduction, ServeOfFood
}
