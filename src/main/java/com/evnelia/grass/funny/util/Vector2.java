/*
 * A mutable 2D float vector. set and add change this instance and return it for chaining, while
 * subtract, normalize and angleBetween return new vectors.
 */
package com.evnelia.grass.funny.util;

public class Vector2
{
    private float x, y;

    public Vector2() {}
    public Vector2( Vector2 that ) { this.x = that.x; this.y = that.y; }
    public Vector2( float x, float y ) { this.x = x; this.y = y; }
    public float getX() { return x; }
    public float getY() { return y; }
    public float length() { return (float)Math.sqrt( x*x+y*y ); }

    public Vector2 set( Vector2 that ) { this.x = that.getX(); this.y = that.getY(); return this; }
    public Vector2 set( float x, float y ) { this.x=x; this.y=y; return this; }
    public Vector2 add( Vector2 other ) { this.x+=other.getX(); this.y+=other.getY(); return this; }

    public static Vector2 subtract( Vector2 v1, Vector2 v2 ) { return new Vector2( v1.x-v2.x, v1.y-v2.y ); }
    public static float angleBetween( Vector2 reference, Vector2 target )
    {
        Vector2 a = normalize( reference );
        Vector2 b = normalize( target );
        // Result in radians, not wrapped, so it can range between -2π and 2π; a reference of (1,0)
        // and a target of (0,1) give π/2.
        return (float)( Math.atan2( b.y,b.x )-Math.atan2( a.y,a.x ) );
    }
    public static Vector2 normalize( Vector2 in )
    {
        float len = in.length();
        // A zero-length input gives (0,0) instead of dividing by zero.
        if( len==0 ) return new Vector2();
        return new Vector2( in.x/len, in.y/len );
    }

    /** Returns String in format "(x, y)" */
    @Override public String toString() { return String.format( "(%.4f, %.4f)", x, y ); }
}
