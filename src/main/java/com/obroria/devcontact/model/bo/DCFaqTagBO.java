/*
 * Empty ActiveAndroid model mapped to table FaqTag; it declares no columns of its own.
 */
package com.obroria.devcontact.model.bo;

import com.activeandroid.Model;
import com.activeandroid.annotation.Table;

import java.io.Serializable;

@Table(name = "FaqTag")
public class DCFaqTagBO extends Model implements Serializable {
}
