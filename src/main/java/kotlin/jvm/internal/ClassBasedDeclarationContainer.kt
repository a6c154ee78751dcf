package kotlin.jvm.internal

import kotlin.reflect.KDeclarationContainer

/**
 * A [KDeclarationContainer] that is based on a JVM class.
 */
interface ClassBasedDeclarationContainer : KDeclarationContainer {
  /**
   * The JVM [Class] object which this declaration container is based on.
   */
  val jClass: Class<*>
}
