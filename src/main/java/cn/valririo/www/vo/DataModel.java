/*
 * Five constants, one per kind of content a packet can carry, from text to image and video lists.
 */
package cn.valririo.www.vo;

/**
 * What a second-display packet asks the display to show.
 */
public enum DataModel {
    TEXT, QRCODE, SHOW_IMG_LIST, SHOW_IMGS_LIST, SHOW_VIDEO_LIST
}
