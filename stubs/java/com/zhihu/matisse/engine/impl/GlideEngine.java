// Stand-in for Matisse's GlideEngine (com.zhihu.matisse): the library is not served here.
package com.zhihu.matisse.engine.impl;

/**
 * The thumbnail loader Matisse's own grid would use. The system picker the stand-in hands on to
 * shows its own thumbnails, so there is nothing for it to load.
 */
public class GlideEngine {
}
