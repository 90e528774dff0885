<!-- Build tool: writes the kotlinx.android.synthetic view accessors of each layout (run by pom.xml). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:android="http://schemas.android.com/apk/res/android">
  <xsl:output method="text"/><xsl:param name="file"/><xsl:param name="receiver" select="'activity'"/><xsl:param name="rpackage"/>
  <xsl:key name="byId" match="*[starts-with(@android:id, '@+id/')]" use="substring-after(@android:id, '/')"/>
  <xsl:template match="/">
    <xsl:text>@file:Suppress("unused")&#10;package kotlinx.android.synthetic.main.</xsl:text><xsl:value-of select="substring-before($file, '.xml')"/>
    <xsl:if test="$receiver = 'view'">.view</xsl:if><xsl:text>&#10;&#10;</xsl:text>
    <xsl:for-each select="//*[starts-with(@android:id, '@+id/')][generate-id() = generate-id(key('byId', substring-after(@android:id, '/'))[1])]">
      <xsl:variable name="id" select="substring-after(@android:id, '/')"/><xsl:variable name="n" select="local-name()"/>
      <xsl:variable name="type"><xsl:choose>
        <xsl:when test="$n = 'view' and @class"><xsl:value-of select="@class"/></xsl:when>
        <xsl:when test="contains($n, '.')"><xsl:value-of select="$n"/></xsl:when>
        <xsl:when test="$n = 'include' or $n = 'fragment' or $n = 'merge'">android.view.View</xsl:when>
        <xsl:when test="$n = 'View' or $n = 'ViewGroup' or $n = 'ViewStub' or $n = 'SurfaceView' or $n = 'TextureView'">android.view.<xsl:value-of select="$n"/></xsl:when>
        <xsl:when test="$n = 'WebView'">android.webkit.WebView</xsl:when>
        <xsl:otherwise>android.widget.<xsl:value-of select="$n"/></xsl:otherwise></xsl:choose></xsl:variable>
      <xsl:variable name="find" select="concat('findViewById&lt;', $type, '&gt;(', $rpackage, '.R.id.', $id, ')&#10;')"/>
      <xsl:variable name="decl" select="concat('`', $id, '`: ', $type, ' get() = ')"/>
      <xsl:if test="$receiver != 'view'">
        <xsl:value-of select="concat('val android.app.Activity.', $decl, $find, 'val android.app.Dialog.', $decl, $find)"/>
        <xsl:value-of select="concat('val androidx.fragment.app.Fragment.', $decl, 'requireView().', $find)"/></xsl:if>
      <xsl:value-of select="concat('val android.view.View.', $decl, $find)"/>
    </xsl:for-each>
  </xsl:template>
</xsl:stylesheet>
