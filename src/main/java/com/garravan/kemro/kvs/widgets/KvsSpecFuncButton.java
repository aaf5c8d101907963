package com.garravan.kemro.kvs.widgets;

/**
 * Button that changes to an HMI mask chosen by the user.
 */
public class KvsSpecFuncButton extends KvsMaskChangeButton {
}
