/*
 * Reads a binary maze map: a row-count byte, a column-count byte, then four layers of row by
 * column bytes in layer, row, column order.
 */
package cn.quavotia.game.maze;

import java.io.DataInputStream;
import java.io.InputStream;

public class MapUtils 
{
	public static byte[][][] readMap(InputStream is)
	{
		byte[][][] maps = null;
		
		try
		{
			//加载输入流
			DataInputStream      dis = new DataInputStream(is);
			//读取地图文件中的第1个字节，得到地图的行数
			byte row             = dis.readByte();
			//读取地图文件中的第2个字节，得到地图的列数
			byte col             = dis.readByte();
			//地图文件共包含4层地图数据
			maps = new byte[4][row][col];
			
			for(int k=0; k<4; k++)
			{
				for(int i=0; i<row; i++)
				{
					for(int j=0; j<col; j++)
					{
						//循环块取输入流中的所有字节，并把它们转换为地图数据
						maps[k][i][j] = dis.readByte();
					}
				}
			}
			
			//关闭输入流
			dis.close();
			is.close();
		}
		catch(Exception ex)
		{
			// Failures only print. A bad header returns null, while data that ends early returns
			// the allocated array with the unread cells left at 0.
			System.out.println("地图读取失败");
			ex.printStackTrace();	
		}
		
		return maps;
	}
}
