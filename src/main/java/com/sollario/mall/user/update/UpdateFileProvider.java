/*
 * An empty FileProvider subclass that gives the update module its own provider class.
 */
package com.sollario.mall.user.update;

import androidx.core.content.FileProvider;

public class UpdateFileProvider extends FileProvider {

}
